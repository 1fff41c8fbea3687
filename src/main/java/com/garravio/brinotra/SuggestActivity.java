/*
 * Reads title, text and id from the starting intent, shows them in the header and the edit field,
 * and returns the edited text on OK. The back arrow finishes without setting a result, so the
 * caller gets the default RESULT_CANCELED.
 */
package com.garravio.brinotra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * A free-text field of a card or registration form, edited on a page of its own: shows the
 * field's title and text, and hands the text back with the field's id.
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code the caller should check in onActivityResult; it is a custom value, not
     * RESULT_OK.
     */
    public static final int SUGGEST_RESULT = 1012;

    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest_activity);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(getIntent().getStringExtra("title"));
        header.setLeftClickListener(this);
        text = (EditText) findViewById(R.id.text);
        text.setText(getIntent().getStringExtra("text"));
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The header's left click is routed here, and its view is matched by the id new_back.
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.ok) {
            Intent data = new Intent();
            // The id goes back unchanged, 0 when the caller gave none, so the caller knows which
            // field the text belongs to.
            data.putExtra("id", getIntent().getIntExtra("id", 0));
            data.putExtra("data", text.getText().toString());
            setResult(SUGGEST_RESULT, data);
            finish();
        }
    }
}
