/*
 * Declares no-argument callbacks for a purchase succeeding or failing.
 */
package com.callavo.fernandoalonso.Core.InApp;

public interface PurchaseManagerListener {

    void purchaseSuccess();
    void purchaseError();
}
