// Stands in for Baidu map SDK's OverlayOptions (com.baidu.mapapi.map): something added to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
