package com.elvalia.billinglib.client.error;

/**
 * Thrown when the billing client fails to set up.
 */
public final class BillingSetupError extends Throwable{
    private final String error;

    /**
     * The error text is also passed on as the Throwable message.
     */
    public BillingSetupError(String error) {
        super(error);
        this.error = error;
    }
}
