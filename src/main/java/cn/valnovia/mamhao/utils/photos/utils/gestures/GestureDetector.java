/*
 * Contract for a touch gesture detector: a view passes each MotionEvent to onTouchEvent, and the
 * detector reports drags, flings and scales to the one OnGestureListener given through
 * setOnGestureListener.
 */
package cn.valnovia.mamhao.utils.photos.utils.gestures;

import android.view.MotionEvent;

                                                            public  interface GestureDetector {
                                                                   
                                                                   boolean onTouchEvent(MotionEvent ev);
                                                             
                                                                /**
                                                                 * Lets a caller ask whether a scale gesture is in
                                                                 * progress.
                                                                 */
                                                                public  boolean isScaling();
                                                             
                                                                    void setOnGestureListener(OnGestureListener listener);
                                                            }
