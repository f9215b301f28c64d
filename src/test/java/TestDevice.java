/*
 * Builds MicroEmulator's J2SEDevice on a hand-made EmulatorContext whose display component shows
 * nothing, and registers it with DeviceFactory. Only after that does it set GameCanvas's screen
 * size and centre and GameColors.titleHeight, then load ImageBank, since its images need the
 * device in place. The context hands out one instance of each part, made when the context is
 * created.
 */
import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator's device without a window or a MIDlet, as its Headless launcher builds it, so that
 * logic tests can make screens (images, the program's fonts) on a 240x320 canvas.
 */
final class TestDevice {
    static void install() {
        EmulatorContext context = new EmulatorContext() {
            // Made once per context, so each getter returns the same object every time.
            private DisplayComponent component = new NoUiDisplayComponent();
            private InputMethod input = new J2SEInputMethod();
            // The display is built with the context that owns it.
            private DeviceDisplay display = new J2SEDeviceDisplay(this);
            private FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return component;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return display;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                // Resources come from the class path of the test classes.
                return TestDevice.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                // Always false: no platform request is carried out.
                return false;
            }
        };
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        DeviceFactory.setDevice(device);
        GameCanvas.screenWidth = 240;
        GameCanvas.screenHeight = 320;
        // The centre is half of the 240x320 canvas.
        GameCanvas.centerX = 120;
        GameCanvas.centerY = 160;
        // Set to a nonzero height; the profile test checks that info rows are spaced by exactly
        // this value.
        GameColors.titleHeight = 20;
        ImageBank.load();
    }
}
