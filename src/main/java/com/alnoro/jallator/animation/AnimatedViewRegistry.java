/*
 * Keeps one shared, ordered list of AnimatedView wrappers, with at most one wrapper per view id,
 * so a group of views can be driven together. getInstance creates the registry lazily on first
 * call, and register adds wrappers to it. playAll starts each wrapper's animator set and
 * restoreAll puts back each wrapper's stored layout params, both in registration order. clearAll
 * empties the list so a new group can be registered.
 */
package com.alnoro.jallator.animation;

import java.util.ArrayList;

/**
 * AnimatedViewRegistry will play/restore the animation process of a group of animatable views
 */
public class AnimatedViewRegistry {
    private static final String TAG = "c";
    
    private static AnimatedViewRegistry instance;
    private ArrayList<AnimatedView> items = new ArrayList<AnimatedView>();
    
    private AnimatedViewRegistry() {
        
    }
    
    public static AnimatedViewRegistry getInstance() {
        if(null == instance ) {
            instance = new AnimatedViewRegistry();
        }

        return instance;
    }

    public void clearAll() {
        items.clear();
    }
        
    /**
     * Matches on view id, not on object identity, so two wrappers around views sharing one id
     * count as the same; a null wrapper or an empty list gives false.
     */
    private boolean contains(AnimatedView v) {
        if(null == v || null == items || items.isEmpty()) {
            return false;
        }
        
        for(int i = 0, n = items.size(); i < n; i++) {
            AnimatedView item = items.get(i);
            if(v.getViewId() == item.getViewId()) {
                return true;
            }
        }
        
        return false;
    }
    
    // register an animatable view
    public void register(AnimatedView v) {
        if(null == v) {
            return;
        }
        
        // The first wrapper registered for an id wins; a later one with the same id is dropped
        // even if it carries a different animator or layout params.
        if(!contains(v)) {
            items.add(v);
        }
    }
    
    // play all animation process 
    public void playAll() {
        if(null != items && !items.isEmpty()) {
            for(int i = 0, n = items.size(); i < n; i++) {
                AnimatedView item = items.get(i);
                item.startAnimation();
            }
        }
    }
    
    // restore all layout params
    public void restoreAll() {
        if(null != items && !items.isEmpty()) {
            for(int i = 0, n = items.size(); i < n; i++) {
                AnimatedView item = items.get(i);
                item.restoreLayoutParams();
            }
        }
    }
}
