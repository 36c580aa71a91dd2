// Stand-in for Glide's disk cache strategy, kept under the name the app calls: a is the one value
// its callers pass.
package com.bumptech.glide.load.b;

public enum j {
    a
}
