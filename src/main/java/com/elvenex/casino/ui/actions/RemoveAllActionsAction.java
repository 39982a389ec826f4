/*
 * Over its duration, runs a collected set of temporal actions backwards by feeding them negative
 * time, then removes all of them from the actor when it ends. addAction and addActions flatten
 * parallel actions into their children and record each delegate together with the action it wraps,
 * never adding this action itself. The list is emptied on end and on reset.
 */
package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;

public class RemoveAllActionsAction extends TemporalAction {
	
	private final Array<Action> actions = new Array<Action>();
	
	@Override
	protected void update (float percent) {
		for (int i = 0, n = actions.size; i < n; ++i) {
			if (actions.get(i) instanceof TemporalAction) {
				TemporalAction action = ((TemporalAction) actions.get(i));
				if (action.getActor() == null) continue; // Action finished by act.
				// The rewind step is the frame delta times percent, so it grows as this action
				// progresses. An action whose time would drop below zero is skipped. For example,
				// time 0.3, delta 0.016 and percent 0.5 give a step of 0.008, leaving the time at
				// 0.292.
				if (!(action.getTime() - (Gdx.graphics.getDeltaTime() * percent) >= 0)) continue; // Duration finished by act.
				action.act(-Gdx.graphics.getDeltaTime() * percent);
			}
		}
	}
	
	@Override
	public void reset () {
		super.reset();
		actions.clear();
	}
	
	public void addAction(Action action) {
		if (action != this) {
			if (action instanceof ParallelAction) {
				addActions(((ParallelAction) action).getActions());
			} else if (action instanceof DelegateAction) {
				actions.add(action);
				// Both the delegate and the action it wraps are kept, so both are rewound and then
				// removed.
				addAction(((DelegateAction) action).getAction());
			} else {
				actions.add(action);
			}
		}
	}
	
	public void addActions(Array<Action> actionsIn) {
		for (int i = 0; i < actionsIn.size; ++i) {
			if (actionsIn.get(i) != this) {
				if (actionsIn.get(i) instanceof ParallelAction) {
					addActions(((ParallelAction) actionsIn.get(i)).getActions());
				} else if (actionsIn.get(i) instanceof DelegateAction) {
					actions.add(actionsIn.get(i));
					addAction(((DelegateAction) actionsIn.get(i)).getAction());
				} else {
					actions.add(actionsIn.get(i));
				}
			}
		}
	}
	
	@Override
	protected void end() {
		for (int i = 0; i < actions.size; ++i)
			if (getActor() != null && actions.get(i) != this) getActor().removeAction(actions.get(i));
		actions.clear();
	}
	
}
