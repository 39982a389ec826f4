/*
 * Callback run once a screen transition finishes or is skipped.
 */
package com.elvenex.casino.screen.transition;

public interface TransitionCompletionListener 
{
	void onComplete();
}
