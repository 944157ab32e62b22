/*
 * An empty public class: it declares no fields, constructors or methods.
 */
package com.selmevo;

public class QuotationPaymentHandler {
}
