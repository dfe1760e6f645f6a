// Stand-in for the Play Billing library's purchase type, which is not served from Maven Central.
// The app only names the type; nothing here buys or reports a purchase.
package com.android.billingclient.api

class Purchase
