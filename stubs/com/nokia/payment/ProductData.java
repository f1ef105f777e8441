/* Stand-in for the Nokia in-app payment API (a billing service, not rebuilt): it answers unpaid; nothing here ever completes a purchase. Only the members the game calls. */
package com.nokia.payment;

public class ProductData {
}
