// Stand-in for the device's equalizer under Robolectric: answers the number of bands (five unless a
// test sets another), and the band level (0) and the level range (-1500..1500 mB) that a device
// reports before anything is set, where Robolectric's own shadow answers 4 bytes into the 2 of a
// band level and throws. Everything else is Robolectric's.
package avalon.djmixer.djmixer;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {

	/**
	 * Static and shared by every test; a test that changes it has to put back 5.
	 */
	static short bands = 5;

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		// The first int of the parameter is its id; reading it through a duplicate leaves the
		// caller's buffer order and position untouched.
		switch (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
		case Equalizer.PARAM_NUM_BANDS:
			return Optional.of(shorts(bands));
		case Equalizer.PARAM_BAND_LEVEL:
			return Optional.of(shorts((short) 0));
		case Equalizer.PARAM_LEVEL_RANGE:
			// The minimum comes first, then the maximum.
			return Optional.of(shorts((short) -1500, (short) 1500));
		default:
			return super.getDefaultParameter(parameter);
		}
	}

	private static ByteBuffer shorts(short... values) {
		// Two bytes per short: the range gives a 4-byte buffer.
		ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
		for (short value : values) {
			buffer.putShort(value);
		}
		// flip sets the position to 0 and the limit to the bytes written, so the caller reads the
		// values.
		return (ByteBuffer) buffer.flip();
	}
}
