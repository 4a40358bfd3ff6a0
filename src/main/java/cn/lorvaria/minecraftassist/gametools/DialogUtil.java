/*
 * Shows one notice dialog warning that the game is running and edits may fail. The builder is kept
 * in a static field so closeDialog can reach it later. The OK button calls closeDialog, which
 * dismisses the dialog and clears the field, so a second closeDialog call does nothing.
 */
package cn.lorvaria.minecraftassist.gametools;

import android.content.Context;
import android.view.View;

import cn.lorvaria.minecraftassist.dialog.Effectstype;
import cn.lorvaria.minecraftassist.dialog.NiftyDialogBuilder;

public class DialogUtil {
	private static NiftyDialogBuilder dialogBuilder;
	private static Effectstype effect;
	public static void showToastRunningDialog(Context context){
		// The builder comes from getInstance with the caller's context, and the static field keeps
		// it until closeDialog clears it.
		dialogBuilder=NiftyDialogBuilder.getInstance(context);
		effect=Effectstype.Slidetop;
		dialogBuilder.withIcon(null);
		dialogBuilder.withTitle("提示");
		dialogBuilder.withTitleColor("#FFFFFF");
		dialogBuilder.withDividerColor("#11000000");
		dialogBuilder.withMessage("我的世界正在运行，修改可能不成功，请先关闭游戏");
		dialogBuilder.withMessageColor("#666666");
		// Taps outside the dialog are ignored, and the OK button closes it through closeDialog.
		dialogBuilder.isCancelableOnTouchOutside(false);
		dialogBuilder.withDuration(700);
		dialogBuilder.withEffect(effect);
		dialogBuilder.withButton1Text("确定");
		dialogBuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeDialog();
			}
		});
		dialogBuilder.show();
	}

	public static void closeDialog(){
		if(dialogBuilder!=null){
			dialogBuilder.dismiss();
			dialogBuilder=null;
		}
	}
}
