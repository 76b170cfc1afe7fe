/*
 * Contract with a single init method, which DbCommon implements by printing a message.
 */
package com.quatalix.edp.db.model.common;

public interface DbInterface {

	void init();

}
