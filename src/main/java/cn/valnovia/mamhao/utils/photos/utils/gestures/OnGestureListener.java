/*
 * Receiver for the gestures a GestureDetector recognises; the detector calls these methods once
 * this listener is passed to setOnGestureListener, and every argument arrives as a float.
 */
package cn.valnovia.mamhao.utils.photos.utils.gestures;

                                                            public  interface OnGestureListener {
                                                             
                                                                    void onDrag(float dx, float dy);
                                                             
                                                                        /**
                                                                         * Gets the point where the fling began and the
                                                                         * velocity along each axis.
                                                                         */
                                                                        void onFling(float startX, float startY, float velocityX,
                                                                      float velocityY);
                                                             
                                                            void onScale(float scaleFactor, float focusX, float focusY);
                                                            }
