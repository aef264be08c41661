/*
 * Reads the status and the whole body, using an empty string when the reply has no entity. It logs
 * the result against the add or delete path that isAdd picks, then returns the body whatever the
 * status, leaving the caller to act on a failure.
 */
package ltd.pte.wavea.collectors;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Reads the token server's answer to an add or a delete and logs whether it succeeded.
 */
final class RegistrationResponseHandler implements ResponseHandler<String> {

	final GCMRegistration registration;
	private final boolean isAdd;

	RegistrationResponseHandler(GCMRegistration registration, boolean isAdd) {
		this.registration = registration;
		this.isAdd = isAdd;
	}

	@Override
	public String handleResponse(HttpResponse response) throws IOException {
		int status = response.getStatusLine().getStatusCode();
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
		String path = isAdd ? registration.addPath : registration.deletePath;
		// Only 200 counts as success, so a 201 or 204 is logged as an error.
		if (status == 200)
			Log.i("GCM", path + " ok: " + body);
		else
			Log.e("GCM", path + " failed: " + status + " " + body);
		return body;
	}
}
