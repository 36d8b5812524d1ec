/* Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): see README. */
package com.facebook.model;

public interface GraphLocation extends GraphObject {
}
