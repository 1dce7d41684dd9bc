// The start. Android's launcher starts PlayStream; here Robolectric is the host, so this does the launcher's part:
// it starts the server stand-in with stubs/streams.txt, launches PlayStream through its MAIN/LAUNCHER intent
// (with -Dstream=<name>, through a VIEW intent whose data names the stream), runs the main looper until the
// first screen settles and prints what it shows. Run by the README's start command, not by the tests.
package streamserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ralvivel.binalivestreamplayer.R;
import com.ralvivel.binalivestreamplayer.WithServer;

import org.junit.Test;

public class Start extends WithServer {
	@Test
	public void start() {
		String stream = System.getProperty("stream", "");
		launch(stream.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse("http://bina/" + Uri.encode(stream))));
		WebView page = app.findViewById(R.id.webView);
		waitUntil(() -> playerPath(app) != null || shown(app, R.id.webView)
				|| (topDialog() != null && !(topDialog() instanceof ProgressDialog)));
		Dialog d = topDialog();
		System.out.println(playerPath(app) != null ? "player: " + playerPath(app)
				: shown(app, R.id.webView) ? "break page: " + shadowOf(page).getLastLoadedUrl()
				: d != null ? "title: " + title(d) + "\nmessage: " + message(d) + "\nbuttons: " + String.join(", ", buttons(d))
				: "nothing settled within 15 s");
	}
}
