/*
 * Stand-in (stubs/) for the DB2 Administration Server client API, which is not served.
 * A listener told when a service has run and its reply can be read.
 */
package com.ibm.db2.das.core;

public interface DasServiceListener {

	void processReply(DasService service);
}
