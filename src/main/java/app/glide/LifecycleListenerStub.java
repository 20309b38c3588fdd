/*
 * Implements b_2 with an empty body and adds no members of its own.
 */
package app.glide;

import com.bumptech.glide.manager.b_2;

public class LifecycleListenerStub implements b_2 {
}
