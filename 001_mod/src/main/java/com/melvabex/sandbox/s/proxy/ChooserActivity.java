package com.melvabex.sandbox.s.proxy;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import mod.loader.hook.StringIds;

public class ChooserActivity extends ResolverActivity {

    public static String chooserAction;
    private IntentSender chosenIntentSender;

    public static boolean isChooserIntent(Intent intent) {
        try {
            if (TextUtils.isEmpty(chooserAction)) {
                Intent chooser = Intent.createChooser(new Intent(), "");
                if (chooser != null) {
                    chooserAction = chooser.getAction();
                }
            }

            return TextUtils.equals(TextUtils.isEmpty(chooserAction) ? Intent.ACTION_CHOOSER : chooserAction, intent.getAction());
        } catch (Exception ignore) {
            return false;
        }
    }

    @Override
    protected void onTargetChosen(ComponentName componentName) {
        if (this.chosenIntentSender != null && componentName != null) {
            Intent result = (new Intent()).putExtra(Intent.EXTRA_CHOSEN_COMPONENT, componentName);

            try {
                this.chosenIntentSender.sendIntent(this, -1, result, null, null);
            } catch (IntentSender.SendIntentException e) {
            }

        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle bs) {
        Intent intent = this.getIntent();
        this.chosenIntentSender = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER);
        Parcelable target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (!(target instanceof Intent)) {
            this.finish();
            super.onCreate(null);
        } else {
            Intent targetIntent = (Intent) target;
            CharSequence title = intent.getCharSequenceExtra(Intent.EXTRA_TITLE);
            if (title == null) {
                title = this.getResources().getText(StringIds.chooseActivity);
            }

            Parcelable[] initialExtras = intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            Intent[] initialIntents = null;
            if (initialExtras != null) {
                initialIntents = new Intent[initialExtras.length];

                for (int i = 0; i < initialExtras.length; ++i) {
                    Parcelable parcelable = initialExtras[i];
                    if (!(parcelable instanceof Intent)) {
                        parcelable = initialExtras[i];
                        this.finish();
                        super.onCreate(null);
                        return;
                    }

                    initialIntents[i] = (Intent) parcelable;
                }
            }

            super.setupResolver(bs, targetIntent, title, initialIntents, null, false);
        }
    }
}
