/*
 * Singleton holder of the shared TrafficMaster, package-private so that ObjectManagerHelper can
 * set it.
 */
package com.mirabex.tunekast3.controllers;

import com.mirabex.tunekast3.models.TrafficMaster;
import com.google.inject.Singleton;

/**
 * Holds the app's shared objects; ObjectManagerHelper fills it.
 */
@Singleton
public class ObjectManager {

    TrafficMaster trafficMaster;
}
