package com.talnonia.dealer.model;

/**
 * Reply data of placing an order; no field of it is read by the app.
 */
public class OrderId {
}
