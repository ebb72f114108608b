// Does the CRS Editor's and Engine's part for the four Session steps, through the
// stand-in CRS host API in stubs/: the palette, a script of the steps, their editors
// (with the argument "edit"), validation, saving, loading and running the script,
// and the log catalogs. Any other argument is the caller id of the run.

import com.cisco.expression.TextExpression;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.session.steps.CoreSessionStep;
import com.cisco.session.steps.GetSessionInfoStep;
import com.cisco.session.steps.GetSessionStep;
import com.cisco.session.steps.SessionMappingStep;
import com.cisco.session.steps.SetSessionInfoStep;
import com.cisco.text.StringFormat;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.Introspector;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Builds a five-step workflow from the session step beans, then checks it, serializes it and runs
 * the deserialized copy. main is one fixed sequence: describe the palette, declare the context
 * variables, add and configure the steps, optionally edit them, print their descriptions, and
 * compile them. Then it saves, reloads, preprocesses and executes the script, and prints the
 * context and both log catalogs. Steps pass data to each other only through the named context
 * variables and through the "agent-7" mapping id. icons and edit serve main for the palette and
 * editor parts.
 */
public class SessionStepsExample {
	public static void main(String[] args) throws Exception {
		boolean edit = false;
		String callerId = "4085550100";
		// "edit" anywhere turns on editing, and each other argument overwrites callerId, so the
		// last one wins; for example "edit 123" edits and runs with "123".
		for (String arg : args) {
			if (arg.equals("edit")) {
				edit = true;
			} else {
				callerId = arg;
			}
		}

		System.out.println("Palette:");
		for (Class<?> type : new Class<?>[] { GetSessionStep.class, SessionMappingStep.class, SetSessionInfoStep.class, GetSessionInfoStep.class }) {
			// Finds each step's BeanInfo by the naming convention of the class name plus
			// "BeanInfo"; a missing class throws out of main.
			BeanInfo info = (BeanInfo) Class.forName(type.getName() + "BeanInfo").getDeclaredConstructor().newInstance();
			System.out.println("  " + info.getBeanDescriptor().getDisplayName()
				+ ": 16x16 " + icons(info, BeanInfo.ICON_COLOR_16x16) + ", 32x32 " + icons(info, BeanInfo.ICON_COLOR_32x32));
		}

		// Later code looks variables up by name through indexOf, and the types here must match
		// what the steps store into them.
		WFContextDefinition definition = new WFContextDefinition();
		definition.addVariable("callerId", String.class);
		definition.addVariable("session", Session.class);
		definition.addVariable("agentSession", Session.class);
		definition.addVariable("active", Boolean.class);
		definition.addVariable("created", Date.class);
		definition.addVariable("id", Long.class);
		definition.addVariable("language", String.class);
		WFWorkflow workflow = new WFWorkflow(definition);

		GetSessionStep getSession = new GetSessionStep();
		getSession.setSessionVarName("session");
		getSession.setMappingIdVarName("callerId");
		getSession.setIsNewSessionRequired(true);
		workflow.addStep(getSession);
		SessionMappingStep mapping = new SessionMappingStep();
		mapping.setSessionVarName("session");
		mapping.setOperation(true);
		// Unlike the getSession step, the mapping id is given as a StringFormat.encode literal
		// rather than as a variable name.
		mapping.setMappingIdVarName(StringFormat.encode("agent-7"));
		workflow.addStep(mapping);
		SetSessionInfoStep setInfo = new SetSessionInfoStep();
		setInfo.setSessionVarName("session");
		setInfo.setContextAttributeNames(new TextExpression[] { new TextExpression(StringFormat.encode("language")) });
		setInfo.setContextExpressions(new TextExpression[] { new TextExpression(StringFormat.encode("fr")) });
		workflow.addStep(setInfo);
		GetSessionStep getAgentSession = new GetSessionStep();
		getAgentSession.setSessionVarName("agentSession");
		// Looks up by the same encoded "agent-7" id that the mapping step above was given.
		getAgentSession.setMappingIdVarName(StringFormat.encode("agent-7"));
		workflow.addStep(getAgentSession);
		GetSessionInfoStep getInfo = new GetSessionInfoStep();
		getInfo.setSessionVarName("agentSession");
		// The attribute variables name the context variables active, created and id declared
		// above, and they are given as plain text without encode.
		getInfo.setAttributeVars(new TextExpression[] { new TextExpression("active"), new TextExpression("created"), new TextExpression("id") });
		// Reads back the "language" attribute that setInfo wrote with the value "fr", into the
		// context variable of the same name.
		getInfo.setContextAttributeNames(new String[] { "language" });
		getInfo.setContextAttributeVarNames(new String[] { "language" });
		workflow.addStep(getInfo);

		// Editing happens before description, validation and saving, so any changes made in the
		// dialogs reach all of them.
		if (edit) {
			for (WFJBStep step : workflow.getSteps()) {
				edit(step);
			}
		}
		System.out.println("Script:");
		for (WFJBStep step : workflow.getSteps()) {
			// Relies on every step added above being a CoreSessionStep; any other step type would
			// make this cast fail.
			System.out.println("  " + ((CoreSessionStep) step).getDescription());
		}

		CompilationReport report = new CompilationReport();
		for (WFJBStep step : workflow.getSteps()) {
			step.compile(report);
		}
		System.out.println("Validation: " + report.getErrors().size() + " error(s)");
		for (String error : report.getErrors()) {
			System.out.println("  " + error);
		}
		// A script with errors is never saved or run, and the process ends with status 1.
		if (!report.getErrors().isEmpty()) {
			System.exit(1);
		}

		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources flushes it, so toByteArray below sees the whole
		// object.
		try (ObjectOutputStream out = new ObjectOutputStream(saved)) {
			out.writeObject(workflow);
		}
		WFWorkflow loaded;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray()))) {
			loaded = (WFWorkflow) in.readObject();
		}
		// From here on only the deserialized copy is used, so the run also tests that the steps
		// survive saving. Each step is preprocessed before any step executes.
		for (WFJBStep step : loaded.getSteps()) {
			step.preprocess();
		}
		WFContext context = new WFContext(loaded.getContextDefinition());
		// Only callerId is filled in before the run; the other variables are set by the steps
		// themselves.
		context.setValue(loaded.getContextDefinition().indexOf("callerId"), callerId);
		WFWorkflowTask task = new WFWorkflowTask(1, context);
		for (WFJBStep step : loaded.getSteps()) {
			step.execute(task);
		}
		System.out.println("Run of the loaded script (" + saved.size() + " bytes saved):");
		for (Enumeration<?> names = loaded.getContextDefinition().getNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			Object value = context.getValue(loaded.getContextDefinition().indexOf(name));
			// Rebuilds a Date value as a plain java.util.Date, so it prints with Date's own
			// toString.
			System.out.println("  " + name + " = " + (value instanceof Date ? new Date(((Date) value).getTime()) : value));
		}

		for (ListLogCatalog catalog : new ListLogCatalog[] { new MIVR_STEPS_SESSION(), new MEDT_STEPS_SESSION() }) {
			System.out.println("Log catalog " + catalog.getClass().getName() + ": facility " + catalog.getFacility()
				+ ", sub-facility " + catalog.getSubFacility());
			for (String mnemonic : Collections.list(catalog.getMnemonics())) {
				// The definition's level is used as an index into LEVEL_NAMES to print its name.
				System.out.println("  " + mnemonic + " " + LogLevels.LEVEL_NAMES[catalog.getDefinition(mnemonic).getLevel()]);
			}
		}
		// Ends with status 0 to mirror the status 1 used for validation errors.
		System.exit(0);
	}

	/** The sizes of the palette icons of a kind, as the GIF image and the BMP bitmap. */
	private static String icons(BeanInfo info, int kind) throws Exception {
		// The GIF size is read through ImageIcon, and the bitmap comes from a separate stream,
		// which requires info to be a WFJBStepUISupport.
		ImageIcon gif = new ImageIcon(info.getIcon(kind));
		BufferedImage bmp;
		try (InputStream in = ((WFJBStepUISupport) info).getBitmapInputStream(kind)) {
			bmp = ImageIO.read(in);
		}
		return "gif " + gif.getIconWidth() + "x" + gif.getIconHeight() + " bmp " + bmp.getWidth() + "x" + bmp.getHeight();
	}

	/** Opens the step's editor in a modal dialog: OK closes it when canClose() agrees, Cancel leaves the step as it was. */
	private static void edit(WFJBStep step) throws Exception {
		BeanDescriptor descriptor = Introspector.getBeanInfo(step.getClass()).getBeanDescriptor();
		// The editor is created through the no-argument constructor of the descriptor's customizer
		// class.
		Customizer customizer = (Customizer) descriptor.getCustomizerClass().getDeclaredConstructor().newInstance();
		// Binds the step before the dialog opens, so the editor works on this step.
		customizer.setObject(step);
		// The dialog is modal with no owner, so setVisible below blocks until dispose; steps are
		// therefore edited one at a time, in workflow order.
		JDialog dialog = new JDialog((Frame) null, descriptor.getDisplayName(), true);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			// When canClose returns false, the dialog stays open and the user keeps editing.
			if (((ExtendedCustomizerUI) customizer).canClose()) {
				dialog.dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		// The customizer is assumed to be an AWT Component so that it can fill the dialog's
		// centre.
		dialog.add((Component) customizer, BorderLayout.CENTER);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}
}
