// Stand-in for Audience Network's Ad (ad services are not rebuilt here): the type every ad listener is handed.
package com.facebook.ads;

public interface Ad {
}
