/*
 * Base type whose empty nested subclass CloseIncomeEvent carries no data, only its type.
 */
package com.example.eventbus;

public class Event {

	public static class CloseIncomeEvent  extends Event {
	}

}
