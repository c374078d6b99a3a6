/* Stand-in for the ECUnion channel SDK (not the real SDK): only the members this app calls. */
package com.ec.union.ecu.spg.model;

/** No sign-in service here, so no user is ever made. */
public class UserInfo {
}
