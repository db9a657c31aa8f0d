// Stand-in for the SolteBex mediation host's infeed frame; the adapter does not read it.
package com.soltebex.util;

public class MAdvertiseInfeedFrame {
}
