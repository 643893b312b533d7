package cn.robotpen.pen.model;

/**
 * Stand-in for the pen SDK's device description: name, Bluetooth address and battery level.
 */
public class RobotDevice {

    /** Battery level of the pen; value is a percentage. */
    public enum BatteryEm {
        BATTERY_EMPTY(0), BATTERY_LOW(20), BATTERY_HALF(50), BATTERY_HIGH(80), BATTERY_FULL(100);

        public final int value;

        BatteryEm(int value) {
            this.value = value;
        }
    }

    private String name;
    private final String address;
    private final BatteryEm batteryEm;

    public RobotDevice(String name, String address, BatteryEm batteryEm) {
        this.name = name;
        this.address = address;
        this.batteryEm = batteryEm;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public BatteryEm getBatteryEm() {
        return batteryEm;
    }
}
