package com.telsario.reader.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.telsario.reader.android.model.GuessBook;

/**
 * Shows the book handed in the "book" extra: title, author and brief.
 */
public class BookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GuessBook book = (GuessBook) getIntent().getSerializableExtra("book");
		LinearLayout screen = TitleBar.showScreen(this, book.title);
		TitleBar.addText(screen, book.author);
		TitleBar.addText(screen, book.brief);
	}
}
