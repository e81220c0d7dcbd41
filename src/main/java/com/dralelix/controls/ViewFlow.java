/*
 * An empty class holding an empty nested interface that declares no methods.
 */
package com.dralelix.controls;

/**
 * Holds the listener type that FlowIndicator extends.
 */
public class ViewFlow {

	public interface ViewSwitchListener {
	}
}
