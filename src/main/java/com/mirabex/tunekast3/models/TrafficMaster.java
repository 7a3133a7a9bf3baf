package com.mirabex.tunekast3.models;

/**
 * The station's traffic editor data, kept under the key TrafficEditorData.
 */
public class TrafficMaster {
}
