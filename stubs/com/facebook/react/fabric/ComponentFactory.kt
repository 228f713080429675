// Stand-in for React Native's Fabric ComponentFactory (outside code).
package com.facebook.react.fabric

class ComponentFactory { var registered = false }
