// Stand-in for the Scoreloop SDK's score-submission failure: the in-memory server takes every
// score, so it is never thrown.
package com.scoreloop.client.android.core.model;

public class ScoreSubmitException extends Exception {
}
