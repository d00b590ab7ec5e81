/*
 * Stand-in for the TUN device, which Robolectric doesn't have: establish() hands out one end of a
 * real pipe instead of null. Switched on for every run in robolectric.properties.
 */
package devicestub;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
  @Implementation
  protected ParcelFileDescriptor establish() throws IOException {
    ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
    // With the write end closed, reads see end of stream at once, where a real TUN device waits
    // for packets.
    pipe[1].close();
    return pipe[0];
  }
}
