package com.talnonia.dealer.model;

import java.io.Serializable;

/**
 * Settlement part of an order's detail; no field of it is read by the app.
 */
public class UserSettlement implements Serializable {
}
