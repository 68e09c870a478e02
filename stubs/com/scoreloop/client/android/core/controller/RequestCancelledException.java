// Stand-in for the Scoreloop SDK's cancelled-request failure: the in-memory requests are never
// cancelled, so it is never thrown.
package com.scoreloop.client.android.core.controller;

public class RequestCancelledException extends Exception {
}
