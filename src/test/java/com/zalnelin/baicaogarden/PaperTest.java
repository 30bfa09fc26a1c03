/*
 * Opens MainActivity under Robolectric, switches to the papers tab and checks its list against the
 * test server. The first load fills ten rows, and reaching the bottom brings the next load down to
 * one row. Tapping that row starts PaperDetailActivity with the article's id. That screen, built
 * from the same intent, must show the title, the speaker, the view count and the body once its
 * data arrives.
 */
package com.zalnelin.baicaogarden;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalnelin.baicaogarden.ui.MainActivity;
import com.zalnelin.baicaogarden.ui.PaperDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The papers tab and an article.
 */
public class PaperTest extends AppTest {

    @Test
    public void papersListTenAPageTheNextAtTheBottomAndARowOpensTheArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_lunwen).performClick();
        // Fragment index 1 is taken as the papers page, the same pager position that the tab click
        // selects in StartTest.
        View paper = main.getSupportFragmentManager().getFragments().get(1).getView();
        ListView list = (ListView) paper.findViewById(R.id.list_view);
        idleUntil(() -> rows(list) == 10);
        assertTrue(texts(main).contains("浅谈脾胃学说"));

        reachBottom(list);
        idleUntil(() -> rows(list) == 1);

        click(main, "推拿与颈椎病");
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(PaperDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(11, article.getIntExtra("articleId", 0));
        PaperDetailActivity detail = Robolectric.buildActivity(PaperDetailActivity.class, article).setup().get();
        idleUntil(() -> texts(detail).contains("推拿与颈椎病"));
        assertTrue(texts(detail).contains("主讲：周立"));
        assertTrue(texts(detail).contains("17人浏览"));
        assertTrue(texts(detail).contains("舒筋通络，理筋整复。"));
    }
}
