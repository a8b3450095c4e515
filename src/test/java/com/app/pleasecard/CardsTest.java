/*
 * Checks the card screens against StubServer's seeded data. Each test opens a drawer screen
 * through AppCase.open, waits for its list with loaded, and compares the lines that texts collects
 * from visible views. The expected strings therefore follow the layout order of each row.
 */
package com.app.pleasecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.pleasecard.api.model.Card;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.utils.EAN13CodeBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * Jobs 14-16: my cards, purchases with a cheque's details, and my card's barcode and balance.
 * The screen is tall so that every row of a list is laid out.
 */
@Config(qualifiers = "h2000dp")
public class CardsTest extends AppCase {

    /**
     * The first cheque's details in the order texts reads them: header fields, two item rows
     * (position, price, total, barcode, quantity), the campaign, the totals and the bonuses. The
     * totals add up as 750 + 500 = 1250, less a discount of 125, which gives 1125.
     */
    private static final String CHEQUE_1 = "Номер чека\nA-1001\nДата\n15.03.2024 14:30\nМагазин\nНевский пр., 28\n"
            + "Операция\nПокупка\nТовары\n1\n250.00\n750.00\n4600000000017\nx3\n2\n500.00\n500.00\n4600000000024\nx1\n"
            + "Акции\nСкидка 10% на кофе\nИтого\nСумма\n1250.00\nСкидка\n125.00\nСумма со скидкой\n1125.00\n"
            + "Начислено бонусов:\n56.25\nОплачено бонусами:\n100.00\n";

    private static RecyclerView loaded(View screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // settle moves the looper's clock on while waiting, so the list's start delay runs out. A
        // list with any child counts as loaded.
        settle(() -> list.getChildCount() > 0);
        return list;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myCardsListsVirtualAndPlasticCards() {
        RecyclerView list = loaded(open("Мои карты").getView());
        assertEquals("Виртуальная карта\n2000000000015\nАктивна\nПластиковая карта\n2000000000022\nАктивна\n",
                texts(list));
    }

    @Test
    public void purchaseOpensChequeDetails() {
        RecyclerView list = loaded(open("Покупки").getView());
        assertEquals("15.03.2024\nКофейня «Зерно»\nA-1001\nНачислено бонусов: 56.25\nОплачено бонусами: 100.00\n"
                + "02.04.2024\nМодный дом\nB-2002\nНачислено бонусов: 0.00\nОплачено бонусами: 0.00\n", texts(list));

        // Tapping the first purchase starts a details activity whose toolbar carries the shop's
        // name.
        list.getChildAt(0).performClick();
        CustomizeActivity details = (CustomizeActivity) next(main);
        assertEquals("Кофейня «Зерно»", details.getToolbar().getTitle().toString());
        assertEquals(CHEQUE_1, texts(loaded(details.getCurrentFragment().getView())));
    }

    /** Cheque B-2002 has no campaigns (so no promo rows) and its items under "items". */
    @Test
    public void chequeDetailsErrorThenRetry() {
        RecyclerView list = loaded(open("Покупки").getView());
        // The next ChequeDetails call fails. The details screen shows its error view, and the
        // stub's failure message arrives as a toast.
        StubServer.failNext("ChequeDetails");
        list.getChildAt(1).performClick();
        View screen = ((CustomizeActivity) next(main)).getCurrentFragment().getView();
        View error = screen.findViewById(R.id.error_view);
        settle(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(StubServer.FAIL_MESSAGE, ShadowToast.getTextOfLatestToast());

        // Tapping the error view reloads the cheque. B-2002 then shows with no campaign block
        // (3000 less 210 gives 2790), and the error view hides.
        error.performClick();
        assertEquals("Номер чека\nB-2002\nДата\n02.04.2024 10:05\nМагазин\nул. Тверская, 10\nОперация\nПокупка\n"
                + "Товары\n1\n3000.00\n3000.00\n4600000000031\nx1\nИтого\nСумма\n3000.00\nСкидка\n210.00\n"
                + "Сумма со скидкой\n2790.00\nНачислено бонусов:\n0.00\nОплачено бонусами:\n0.00\n", texts(loaded(screen)));
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void myCardShowsBarcodeAndBalance() {
        View screen = open("Моя карта").getView();
        assertEquals("1250", text(screen, R.id.balance_textView));
        // For CARD, the first digit 2 picks LLGGLG, so the left digits 000000 become "00AA0A" and
        // the right digits 000015 become "aaaabf".
        assertEquals("*00AA0A-aaaabf*", text(screen, R.id.barcode_textView));
        assertEquals(CARD, text(screen, R.id.code_textView));

        // A number of another length is drawn as it is; none hides the code.
        PREFS.setCardNumber(123456789L);
        // The screen follows PREFS changes without being reopened.
        assertEquals("123456789", text(screen, R.id.barcode_textView));
        assertEquals("123456789", text(screen, R.id.code_textView));
        // Without a virtual card the first card is shown, not the number held before.
        PREFS.setCards(new Gson().fromJson("[{\"number\": 2000000000022, \"virt\": false}]",
                new TypeToken<List<Card>>() {}.getType()));
        assertEquals("2000000000022", text(screen, R.id.code_textView));
        PREFS.setCards(null);
        assertEquals(View.GONE, screen.findViewById(R.id.code_view).getVisibility());
    }

    /** The left half's sets follow the first digit as EAN-13 prescribes (G drawn as 'A'-'J'). */
    @Test
    public void ean13ParityFollowsFirstDigit() {
        // The expected sets are written out here, apart from EAN13CodeBuilder's own table, so the
        // builder is checked against them.
        String[] parity = {"LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG", "LGGLLG", "LGGGLL", "LGLGLG",
                "LGLGGL", "LGGLGL"};
        for (int first = 0; first < 10; first++) {
            // Everything after the first digit stays fixed. The right half 7,8,9,0,1,2 therefore
            // maps to "hijabc" on every pass, and only the left half's sets vary.
            String code = new EAN13CodeBuilder(first + "123456789012").getCode();
            StringBuilder sets = new StringBuilder();
            // A digit character marks set L, and a letter from 'A' to 'J' marks set G.
            for (char c : code.substring(1, 7).toCharArray()) sets.append(Character.isDigit(c) ? 'L' : 'G');
            assertEquals("first digit " + first, parity[first], sets.toString());
            assertEquals("*-hijabc*", code.charAt(0) + code.substring(7));
        }
        // First digit 4 gives LGLLGG, so 0,0,6,3,8,1 become '0','A','6','3','I','B'. The right
        // half 333931 becomes "dddjdb".
        assertEquals("*0A63IB-dddjdb*", new EAN13CodeBuilder("4006381333931").getCode());
    }
}
