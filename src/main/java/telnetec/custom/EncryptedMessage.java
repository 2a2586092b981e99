package telnetec.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

public class EncryptedMessage {

	private static String digitZero(){return Character.toString('0');}
	private static String digitOne(){return Character.toString('1');}
	private static String digitTwo(){return Character.toString('2');}
	private static String digitThree(){return Character.toString('3');}
	private static String digitFour(){return Character.toString('4');}
	private static String digitFive(){return Character.toString('5');}
	private static String digitSix(){return Character.toString('6');}
	private static String digitSeven(){return Character.toString('7');}
	private static String digitEight(){return Character.toString('8');}
	private static String digitNine(){return Character.toString('9');}
	
	private static String upperA(){return Character.toString('A');}
	private static String upperB(){return Character.toString('B');}
	private static String upperC(){return Character.toString('C');}
	private static String upperD(){return Character.toString('D');}
	private static String upperE(){return Character.toString('E');}
	private static String upperF(){return Character.toString('F');}
	private static String upperG(){return Character.toString('G');}
	private static String upperH(){return Character.toString('H');}
	private static String upperI(){return Character.toString('I');}
	private static String upperJ(){return Character.toString('J');}
	private static String upperK(){return Character.toString('K');}
	private static String upperL(){return Character.toString('L');}
	private static String upperM(){return Character.toString('M');}
	private static String upperN(){return Character.toString('N');}
	private static String upperO(){return Character.toString('O');}
	private static String upperP(){return Character.toString('P');}
	private static String upperQ(){return Character.toString('Q');}
	private static String upperR(){return Character.toString('R');}
	private static String upperS(){return Character.toString('S');}
	private static String upperT(){return Character.toString('T');}
	private static String upperU(){return Character.toString('U');}
	private static String upperV(){return Character.toString('V');}
	private static String upperW(){return Character.toString('W');}
	private static String upperX(){return Character.toString('X');}
	private static String upperY(){return Character.toString('Y');}
	private static String upperZ(){return Character.toString('Z');}
	
	private static String lowerA(){return Character.toString('a');}
	private static String lowerB(){return Character.toString('b');}
	private static String lowerC(){return Character.toString('c');}
	private static String lowerD(){return Character.toString('d');}
	private static String lowerE(){return Character.toString('e');}
	private static String lowerF(){return Character.toString('f');}
	private static String lowerG(){return Character.toString('g');}
	private static String lowerH(){return Character.toString('h');}
	private static String lowerI(){return Character.toString('i');}
	private static String lowerJ(){return Character.toString('j');}
	private static String lowerK(){return Character.toString('k');}
	private static String lowerL(){return Character.toString('l');}
	private static String lowerM(){return Character.toString('m');}
	private static String lowerN(){return Character.toString('n');}
	private static String lowerO(){return Character.toString('o');}
	private static String lowerP(){return Character.toString('p');}
	private static String lowerQ(){return Character.toString('q');}
	private static String lowerR(){return Character.toString('r');}
	private static String lowerS(){return Character.toString('s');}
	private static String space(){return Character.toString(' ');}
	private static String lowerT(){return Character.toString('t');}
	private static String lowerU(){return Character.toString('u');}
	private static String lowerV(){return Character.toString('v');}
	private static String lowerW(){return Character.toString('w');}
	private static String lowerX(){return Character.toString('x');}
	private static String lowerY(){return Character.toString('y');}
	private static String lowerZ(){return Character.toString('z');}
	
	public static void Start(Context context){

	SharedPreferencesEditorString.TelnetecCustomSharedPreferencesEditorString(context);

		TelnetecCustomEncryptedMessage(context);
	}

	public static void  TelnetecCustomEncryptedMessage(final Context context){

		// The HTML texts of the dialog are assembled one character at a time
		Spanned spanTitle = Html.fromHtml(new StringBuilder().append(Character.toString('<')).append(lowerB()).append(Character.toString('>')).
				append(Character.toString('<')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).append(space()).append(lowerC()).
				append(lowerO()).append(lowerL()).append(lowerO()).append(lowerR()).append(Character.toString('=')).
				append("red").append(Character.toString('>')).append(upperM()).append(lowerO()).append(lowerD()).append(space()).
				append(upperI()).append(lowerN()).append(lowerF()).append(lowerO()).
				append(Character.toString('<')).append(Character.toString('/')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).
				append(Character.toString('>')).
				append(Character.toString('<')).append(Character.toString('/')).append(lowerB()).append(Character.toString('>')).toString());
		Spanned spanMessage = Html.fromHtml(new StringBuilder().append(Character.toString('<')).append(lowerB()).append(Character.toString('>')).
				append(Character.toString('<')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).append(space()).append(lowerC()).
				append(lowerO()).append(lowerL()).append(lowerO()).append(lowerR()).append(Character.toString('=')).
				append("purple").append(Character.toString('>')).append("Unlimited Cash").
				append(Character.toString('<')).append(Character.toString('/')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).
				append(Character.toString('>')).
				append(Character.toString('<')).append(lowerB()).append(lowerR()).append(Character.toString('/')).append(Character.toString('>')).
				append(Character.toString('<')).append(lowerB()).append(lowerR()).append(Character.toString('/')).append(Character.toString('>')).
				append(Character.toString('<')).append(lowerI()).append(Character.toString('>')).append(Character.toString('<')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).append(space()).append(lowerC()).
				append(lowerO()).append(lowerL()).append(lowerO()).append(lowerR()).append(Character.toString('=')).
				append("green").append(Character.toString('>')).
				append(Character.toString('\u2606')).append(Character.toString('<')).append(Character.toString('/')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).
				append(Character.toString('>')).
				append(Character.toString('<')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).append(space()).append(lowerC()).
				append(lowerO()).append(lowerL()).append(lowerO()).append(lowerR()).append(Character.toString('=')).
				append("white").append(Character.toString('>')).
				append(Character.toString('\u2606')).append(Character.toString('<')).append(Character.toString('/')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).
				append(Character.toString('>')).
				append(Character.toString('<')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).append(space()).append(lowerC()).
				append(lowerO()).append(lowerL()).append(lowerO()).append(lowerR()).append(Character.toString('=')).
				append("red").append(Character.toString('>')).
				append(Character.toString('\u2606')).append(Character.toString('<')).append(Character.toString('/')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).
				append(Character.toString('>')).append(space()).append(upperC()).append(lowerR()).append(lowerE()).append(lowerD()).append(lowerI()).append(lowerT()).append(lowerS()).append(space()).append(lowerF()).append(lowerO()).append(lowerR()).append(space()).
				append(upperM()).append(lowerO()).append(lowerD()).append(space()).append(lowerT()).append(lowerO()).append(space()).append(Character.toString('<')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).append(space()).append(lowerC()).append(lowerO()).append(lowerL()).
				append(lowerO()).append(lowerR()).append(Character.toString('=')).append("purple").append(Character.toString('>')).
				append(Character.toString('<')).append(lowerA()).append(space()).append(lowerH()).append(lowerR()).append(lowerE()).append(lowerF()).
				append(Character.toString('=')).append("www.mods.example").append(Character.toString('>')).append(upperK()).append(lowerO()).append(lowerR()).append(lowerA()).
				append(Character.toString('<')).append(Character.toString('/')).append(lowerA()).append(Character.toString('>')).
				append(Character.toString('<')).append(Character.toString('/')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).append(Character.toString('>')).append(space()).
				append(Character.toString('<')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).append(space()).append(lowerC()).append(lowerO()).
				append(lowerL()).append(lowerO()).append(lowerR()).append(Character.toString('=')).append("green").append(Character.toString('>')).
				append(Character.toString('\u2606')).append(Character.toString('<')).append(Character.toString('/')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).
				append(Character.toString('>')).
				append(Character.toString('<')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).
				append(space()).append(lowerC()).append(lowerO()).append(lowerL()).append(lowerO()).append(lowerR()).append(Character.toString('=')).
				append("white").append(Character.toString('>')).
				append(Character.toString('\u2606')).append(Character.toString('<')).append(Character.toString('/')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).
				append(Character.toString('>')).
				append(Character.toString('<')).append(lowerF()).append(lowerO()).append(lowerN()).append(lowerT()).append(space()).append(lowerC()).append(lowerO()).append(lowerL()).
				append(lowerO()).append(lowerR()).append(Character.toString('=')).append("red").append(Character.toString('>')).
				append(Character.toString('\u2606')).append(Character.toString('<')).append(Character.toString('/')).append(lowerF()).append(lowerO()).
				append(lowerN()).append(lowerT()).
				append(Character.toString('>')).
				append(Character.toString('<')).append(Character.toString('/')).append(lowerI()).append(Character.toString('>')).append(Character.toString('<')).append(Character.toString('/')).append(lowerB()).
				append(Character.toString('>')).append(Character.toString('<')).append(lowerB()).append(lowerR()).append(Character.toString('/')).
				append(Character.toString('>')).append(Character.toString('<')).append(lowerB()).append(lowerR()).append(Character.toString('/')).
				append(Character.toString('>')).append(upperF()).append(lowerO()).append(lowerR()).append(space()).append(lowerM()).append(lowerO()).append(lowerR()).append(lowerE()).append(space()).
				append(upperM()).append(lowerO()).append(lowerD()).append(lowerS()).append(space()).append(lowerV()).append(lowerI()).append(lowerS()).
				append(lowerI()).append(lowerT()).append(space()).append(upperA()).append(lowerL()).append(lowerP()).append(lowerH()).append(lowerA()).append(upperG()).append(lowerA()).append(lowerM()).append(lowerE()).append(lowerR()).
				append(lowerS()).append(space()).append(upperF()).append(lowerO()).append(lowerR()).append(lowerU()).append(lowerM()).append(space()).append(Character.toString('(')).
				append(upperA()).append(upperG()).append(Character.toString(')')).toString());
		Spanned spanNegativeButton = Html.fromHtml(new StringBuilder().append(Character.toString('<')).append(lowerB()).append(Character.toString('>')).
				append(upperV()).append(lowerI()).append(lowerS()).append(lowerI()).append(lowerT()).append(space()).append(upperA()).append(upperG()).
				append(Character.toString('<')).append(Character.toString('/')).append(lowerB()).append(Character.toString('>')).toString());
		Spanned spanNeutralButton = Html.fromHtml(new StringBuilder().append(Character.toString('<')).append(lowerB()).append(Character.toString('>')).
				append(upperQ()).append(lowerU()).append(lowerI()).append(lowerT()).
				append(Character.toString('<')).append(Character.toString('/')).append(lowerB()).append(Character.toString('>')).toString());
		Spanned spanPositiveButton = Html.fromHtml(new StringBuilder().append(Character.toString('<')).append(lowerB()).append(Character.toString('>')).
				append(upperC()).append(lowerL()).append(lowerO()).append(lowerS()).append(lowerE()).
				append(Character.toString('<')).append(Character.toString('/')).append(lowerB()).append(Character.toString('>')).toString());

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final TextView title = new TextView(context);
		final TextView message = new TextView(context);

		title.setText(spanTitle);
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(20);

		message.setText(spanMessage);
		message.setPadding(10, 10, 10, 10);
		message.setGravity(Gravity.CENTER_HORIZONTAL);
		message.setTextSize(20);

		builder.setCancelable(false);
		builder.setNegativeButton(spanNegativeButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(new StringBuilder().append(lowerH()).append(lowerT()).append(lowerT()).append(lowerP()).append(Character.toString(':')).
						append(Character.toString('/')).append(Character.toString('/')).append(lowerW()).append(lowerW()).append(lowerW()).append(Character.toString('.')).append(lowerA()).
						append(lowerL()).append(lowerP()).append(lowerH()).append(lowerA()).append(lowerG()).append(lowerA()).append(lowerM()).append(lowerE()
								).append(lowerR()).append(lowerS()).append(Character.toString('.')).append(lowerN()).append(lowerE()).append(lowerT()
								).toString()));
				context.startActivity(intent); }});
		builder.setNeutralButton(spanNeutralButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int myPid = android.os.Process.myPid();
				android.os.Process.killProcess(myPid);
				System.exit(myPid);
			}
		});
		builder.setPositiveButton(spanPositiveButton, null);

		builder.setCustomTitle(title);
		builder.setView(message);
		builder.show();
		message.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
