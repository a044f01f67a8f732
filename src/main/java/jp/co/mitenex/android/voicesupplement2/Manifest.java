/*
 * Declares the custom permission string used for messages sent to this app's package.
 */
package jp.co.mitenex.android.voicesupplement2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.mitenex.android.voicesupplement2.permission.C2D_MESSAGE";    
    }    
}
