// Stand-in for the Baidu Map SDK's MKAddrInfo: a result type of MKSearchListener that this stand-in never sends.
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
