package com.misaren.mobielibrary.ui.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.user.LoginActivity;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class ConsultOnlineTest extends AppTestCase {

	@Test
	public void loggedInReaderAsksAndSeesTheQuestionInTheConversation() {
		Intent toLogin = tapHomeCell(R.string.online_consultation);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		login("20230103", "111111");
		ActivityController<ConsultOnlineActivity> controller = Robolectric.buildActivity(ConsultOnlineActivity.class,
				tapHomeCell(R.string.online_consultation)).setup();
		ConsultOnlineActivity consult = controller.get();
		ShadowWebView web = shadowOf((WebView) consult.findViewById(R.id.webview));
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		JsonNode reader = server.getData().get("readers").get(2);
		int asked = reader.path("_consults").size();
		int toasts = ShadowToast.shownToastCount();

		EditText question = consult.findViewById(R.id.question);
		question.setText("   ");
		consult.findViewById(R.id.send).performClick();
		question.setText("寒假 借期能延长吗？100%");
		consult.findViewById(R.id.send).performClick();
		waitFor(() -> web.getLastLoadDataWithBaseURL().data.contains("寒假 借期能延长吗？100%"));

		assertEquals(asked + 1, reader.get("_consults").size());
		assertEquals("寒假 借期能延长吗？100%", reader.get("_consults").get(asked).get("question").getTextValue());
		assertEquals("", question.getText().toString());
		assertEquals(toasts, ShadowToast.shownToastCount());
		controller.pause().stop().destroy();
	}
}
