/*
 * Keeps the active mode; factories build fresh ones: arrows only, arrows plus 2468, and both plus
 * walking on held keys.
 */
package unnamed;

public final class Controls {
	public static ControlMode mode = ControlMode.normal;
	public static int modeKind = 1;

	public static ControlMode createBasic() {
		return new ControlMode(true, false, false);
	}
	public static ControlMode createStandard() {
		return new ControlMode(true, true, false);
	}
	public static ControlMode createExtended() {
		return new ControlMode(true, true, true);
	}
}
