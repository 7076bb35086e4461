package com.talnonia.dealer.model;

import java.io.Serializable;

/**
 * One engineer bid on an order; only the number of bids is shown.
 */
public class BiddingList implements Serializable {
}
