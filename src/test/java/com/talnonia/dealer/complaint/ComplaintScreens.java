package com.talnonia.dealer.complaint;

import android.view.View;

import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;

/** What the complaint screens show: the input popup answered, on top of AppTest's rows, texts and taps. */
abstract class ComplaintScreens extends AppTest {

    /** Types into the input popup on screen (UniversalInputPop) and taps its OK. */
    static void answerPopup(String text) {
        View pop = shownPopup();
        typeInto(pop, R.id.universal_input_et, text);
        pop.findViewById(R.id.tvCall).performClick();
        idle();
    }
}
