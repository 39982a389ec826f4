/*
 * Animation styles: a fade, or a slide in one of four directions.
 */
package com.elvenex.casino.screen.transition;

public enum TransitionType 
{
	FADE,
	SLIDE_LEFT_RIGHT,
	SLIDE_RIGHT_LEFT,
	SLIDE_UP_DOWN,
	SLIDE_DOWN_UP
}
