// Stand-in for the Baidu Map SDK's Overlay: the type of the layers in MapView.getOverlays(); draws nothing.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
