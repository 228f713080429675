// Stand-in for the SVG library's package (outside code): no views are rendered here.
package com.horcrux.svg

class SvgPackage : com.facebook.react.ReactPackage
