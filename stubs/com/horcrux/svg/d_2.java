// Stand-in for a marker interface of the SVG library's internals (outside code).
package com.horcrux.svg;

public interface d_2 {
}
