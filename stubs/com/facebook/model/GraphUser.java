// Stand-in for the Facebook SDK 3.x GraphUser: the app only keeps the user it gets.
package com.facebook.model;

public interface GraphUser {
}
