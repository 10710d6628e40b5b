/*
 * Prints three constants from R as zero-padded eight-digit hexadecimal, the last being a styleable
 * array entry chosen by its index constant.
 */
import com.ralreria.eleven.R;

public class PrintIds {
    public static void main(String[] args) {
        System.out.printf("layout.activity_base  0x%08x%n", R.layout.activity_base);
        System.out.printf("string.app_name       0x%08x%n", R.string.app_name);
        System.out.printf("styleable.CardView[CardView_cardCornerRadius]  0x%08x%n",
                R.styleable.CardView[R.styleable.CardView_cardCornerRadius]);
    }
}
