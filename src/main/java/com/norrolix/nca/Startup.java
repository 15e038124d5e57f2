/*
 * Entry point for the NCA window. start(Shell) registers image resources and creates the shell,
 * then runs help initialisation under a progress dialog. If that task is cancelled it returns at
 * once; otherwise it sizes the shell, builds the content with createCompositeArea and runs the SWT
 * event loop until the shell is disposed, then ends the JVM. createCompositeArea lays out a logo
 * row above an info text column and a net service table. Both views share one Mediator, and
 * selecting a table row redraws the info text from the selected NetServiceModel.
 */
package com.norrolix.nca;

import com.norrolix.common.gui.dialog.ProgressDialog;
import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.gui.util.ColorFactory;
import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.gui.util.SWTUtility;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.nca.model.NetServiceModel;
import com.norrolix.nca.resource.image.Images;
import com.norrolix.nca.util.NCAUtil;
import com.norrolix.nca.view.InfoText;
import com.norrolix.nca.view.NetServiceTableViewer;
import com.norrolix.tool.ToolStartup;
import com.norrolix.tool.dialog.ExceptionDialog;
import com.norrolix.tool.help.HelpSystem;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class Startup extends ToolStartup {

	/**
	 * 主窗口Shell
	 */
	private static Shell shell = null;
	
	/**
	 * 取消打开窗口
	 */
	private boolean cancelOpenViewer = false;
	
	/**
	 * NCA关联类，抽取其中某些特性的关联
	 */
	private Mediator mediator;
	
	/**
	 * 信息展示区composite
	 */
	private Composite infoTextComposite;
	
	/**
	 * netService列表区
	 */
	private NetServiceTableViewer netServiceTableViewer;

	/**
	 * Builds the root two-column grid: a full-width logo row, a 180-pixel info column on the left
	 * and a table column on the right that takes the remaining space.
	 */
	public void createCompositeArea(Composite parent) {

		// 根区域
		Composite comp = new Composite(parent, SWT.NONE);
		// Two columns: the info area and the net service area sit side by side under the logo.
		GridLayout gl = new GridLayout(2, false);

		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.horizontalSpacing = 2;
		gl.verticalSpacing = 0;
		comp.setLayout(gl);

		comp.setBackground(ColorFactory.getColor(255, 255, 255));

		
		// 添加logo显示
		Composite logoComposite = new Composite(comp, SWT.NONE);
		
		// The logo spans both columns and is fixed at 37 pixels high; grabExcessVerticalSpace is
		// false, so the rows below get the extra height.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gridData.heightHint = 37;
		logoComposite.setLayoutData(gridData);

		// The file name is the prefix, the logo name, the language postfix for the default locale
		// and ".png", so each locale loads its own logo image.
		logoComposite.setBackgroundImage(ImageFactory.getImage(Images.PREFIX
				+ Images.NCA_LOGO_PREFIX_NAME
				+ SystemUtil.getLanguagePostfixName(Messages.getDefaultLocale())
				+ ".png"));
		
		// 信息展示区域composite
		infoTextComposite = new Composite(comp, SWT.NONE);

		gl = new GridLayout(1, false);
		gl.marginHeight = 5;
		gl.marginWidth = 5;
		gl.horizontalSpacing = 3;
		gl.verticalSpacing = 0;
		infoTextComposite.setLayout(gl);

		gridData = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		gridData.widthHint = 180;
		infoTextComposite.setLayoutData(gridData);
		infoTextComposite.setBackground(ColorFactory.getColor(255, 255, 255));
				
		// The single Mediator must exist before both InfoText and NetServiceTableViewer are
		// constructed, because each receives it in its constructor.
		mediator = new Mediator();
		
		// 信息展示text
		final InfoText infoText = new InfoText(infoTextComposite,mediator);
		// The info text only displays content; the user cannot type into it.
		infoText.setEditable(false);
		
		// 创建帮助按钮
		ToolBar toolBar = new ToolBar(infoTextComposite, SWT.FLAT | SWT.NO_FOCUS);
		toolBar.setBackground(infoTextComposite.getBackground());
		ToolItem item = new ToolItem(toolBar, SWT.NONE);
		item.setImage(ImageFactory.getImage(Images.DLG_IMG_HELP));
		item.setToolTipText(Messages.getMessage("nca.startup.help_tip"));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
                // Opens help for this context id, using the help contexts loaded by
                // HelpSystem.initialize in start(Shell).
                HelpSystem.displayHelp("com.norrolix.nca.Startup");
           }
        });
		
		infoText.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		infoText.setText(Messages.getMessage("nca.startup.info_text.init_text"));
		
		
		// 查看的对象区域composite
		Composite netServiceComposite = new Composite(comp, SWT.NONE);
		
		gl = new GridLayout(3, false);
		gl.marginHeight = 5;
		gl.marginWidth = 5;
		gl.horizontalSpacing = 3;
		gl.verticalSpacing = 0;

		netServiceComposite.setLayout(gl);

		gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		netServiceComposite.setLayoutData(gridData);
		netServiceComposite.setBackground(ColorFactory.getColor(255, 255, 255));
		
		// 展示netService列表区
		netServiceTableViewer = new NetServiceTableViewer(netServiceComposite,mediator);
		// The table spans all three columns of netServiceComposite and fills it.
		netServiceTableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		netServiceTableViewer.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				// Only the first selected element is shown. An empty or null selection leaves the
				// info text as it was.
				Object[] objs = netServiceTableViewer.getSelectionElements();
				if (objs != null && objs.length > 0) {
					infoText.drawInfoText((NetServiceModel)objs[0]);
				}
            }
		});
		
		// 将已有的netservice显示出来
		List<NetServiceModel> netServiceModelList = NCAUtil.getNetServiceModelList();
		// setElements is skipped when no net services exist, so the table keeps its initial
		// contents.
		if (netServiceModelList.size() > 0) {
			netServiceTableViewer.setElements(netServiceModelList.toArray());
		}
		
		// 设置infotext显示的图案
		infoText.setUnderlineForHyperlink(true);
		infoText.setLineSpacing(5);
		
		// Gives focus to the logo area so that neither the info text nor the table starts focused.
		logoComposite.setFocus();

	}
	
	/**
	 * 启动方法
	 */
	@Override
	public void start(){
		// Runs the base class start, then the shell-building start with a null argument. That call
		// blocks in the event loop and ends with System.exit.
		super.start();
		start(null);
	}
	
	/**
	 * 启动方法
	 * @param tmpShell
	 */
	public void start(Shell tmpShell) {

		// 将图片目录添加到Factory中
		ImageFactory.addImagePackage("/com/norrolix/nca/resource/image");
		// Registers the image package and this class loader before any ImageFactory.getImage call,
		// such as the progress dialog, the window icon and the logo.
		ImageFactory.addClassLoader(Startup.class.getClassLoader());

		// The shell is created before the progress task so it can parent the progress dialog and
		// any ExceptionDialog raised from handleException.
		shell = new Shell(SWT.SHELL_TRIM);
		SWTUtility.centerShell(shell);
		

		// The task only initialises help. handleException reports a failure, and cancelOpenViewer
		// is set only from setCanceled.
		ProgressDialog.Task task = new ProgressDialog.Task() {
			public void run() {
				HelpSystem.initialize("contexts_nca.xml");
			}

			public void handleException(Throwable t) {
				ExceptionDialog.showException(shell, Messages
						.getMessage("nca.startup.task.failed"), t);
			}

			public String getTitle() {
				return Messages.getMessage("nca.startup.task.title");
			}

			public String getName() {
				return Messages.getMessage("nca.startup.task.name");
			}

			@Override
			public void setCanceled(boolean isCanceled) {
				super.setCanceled(isCanceled);
				// Records the cancel in a field so start(Shell) can see it after runWithProgress
				// returns.
				cancelOpenViewer = true;
			}

		};

		ProgressDialog.runWithProgress(shell, task);
		
		// On cancel the method returns before laying out or opening the shell.
		if(cancelOpenViewer){
			return;
		}
		
		shell.setLayout(new FillLayout());
		shell.setImage(ImageFactory.getImage(Images.NCA_16));
		shell.setText(Messages.getMessage("nca.startup.title"));

		// Width is always 800; the height is 500 when SystemUtil.getOS() returns 1 and 600
		// otherwise.
		if (SystemUtil.getOS() == 1) {
			shell.setSize(800, 500);
		} else {
			shell.setSize(800, 600);
		}
		
		// Centred again because the first centring happened before the size was set.
		SWTUtility.centerShell(shell);

		createCompositeArea(shell);

		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				// The confirm result becomes doit, so declining the dialog cancels the close and
				// the event loop keeps running.
				e.doit = SimpleMessageDialog.openConfirm(shell,Messages.getMessage("nca.startup.close_msg"));

			}
		});

		shell.open();
		shell.layout();

		// Standard SWT loop: dispatch pending events and sleep when there are none, until the
		// shell is disposed.
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch()) {
				shell.getDisplay().sleep();
			}
		}
		
		// Ends the process once the window is gone.
		System.exit(0);
	}
	
	/**
	 * 停止方法
	 */
	public void stop(){
		// Runs the base stop, then terminates the JVM with status 0.
		super.stop();
		System.exit(0);
	}

	
	/**
	 * Creates the tool and calls start(), which does not return normally because it ends in
	 * System.exit.
	 */
	public static void main(String args[]) {
				
		Startup startup = new Startup();
		startup.start();

	}

}
