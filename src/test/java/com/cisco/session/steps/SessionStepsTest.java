/*
 * JUnit tests that build scripts of the four session steps and run them the way the engine does:
 * script declares seven fixed variables, run preprocesses every step and then executes them in
 * order on one fresh context, and value reads a variable back. Other tests check compile errors,
 * the bean customizers driven through their Swing components, BeanInfo palette entries, Java
 * serialization of settings, and the two log catalogs. The tests expect a session created in one
 * run to be found by its mapping id in a later run, so state carries across tests; each test uses
 * its own caller or agent ids to keep them apart.
 */
package com.cisco.session.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.expression.TextExpression;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Component;
import java.awt.Container;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The Session steps as the Editor and Engine join them, through the stand-in CRS host API.
 */
public class SessionStepsTest {

	// Get Session

	@Test
	public void getSessionGivesTheMappedSessionAndANewOneOnlyWhenAsked() throws Exception {
		// No session is mapped to unknown-1, and isNew is false, so nothing is created and the
		// variable stays null.
		assertNull(value(run(script(getSession("session", "callerId", false)), "callerId", "unknown-1"), "session"));

		// With isNew true and no mapped session, a new one is created and mapped to caller-1.
		Session created = (Session) value(run(script(getSession("session", "callerId", true)), "callerId", "caller-1"), "session");
		assertNotNull(created);
		assertSame(created, value(run(script(getSession("session", "callerId", false)), "callerId", "caller-1"), "session"));
		// Asking for a new session still returns the mapped one, so a session is created only when
		// none is found.
		assertSame(created, value(run(script(getSession("session", "callerId", true)), "callerId", "caller-1"), "session"));
	}

	// Session Mapping

	@Test
	public void sessionMappingAddsAndRemovesMappingIds() throws Exception {
		// The literal expression "\"agent-2\"" adds a second mapping id, and looking up that id
		// yields the same Session object as callerId does.
		WFContext added = run(script(getSession("session", "callerId", true), mapping("session", true, "\"agent-2\""),
			getSession("agentSession", "\"agent-2\"", false)), "callerId", "caller-2");
		assertSame(value(added, "session"), value(added, "agentSession"));

		// The session variable is preset from the earlier run, so removing the id works without
		// Get Session. The later lookup of agent-2 then gives null.
		WFContext removed = run(script(mapping("session", false, "\"agent-2\""), getSession("agentSession", "\"agent-2\"", false)),
			"session", value(added, "session"));
		assertNull(value(removed, "agentSession"));
	}

	@Test
	public void stepsOnAVariableHoldingNoSessionFail() throws Exception {
		// assertFails sets only callerId, so the session variable is null ("Session is NULL"),
		// while callerId holds a String ("not an instance"). All three step types must fail the
		// same way.
		for (String variable : new String[] { "session", "callerId" }) {
			for (CoreSessionStep step : new CoreSessionStep[] {
					mapping(variable, true, "\"x\""), setInfo(variable, "\"a\"", "1"), getInfo(variable, "active", "", "") }) {
				assertFails(step, variable.equals("session") ? "Session is NULL" : "object is not an instance of Session");
			}
		}
	}

	private static void assertFails(CoreSessionStep step, String message) throws Exception {
		try {
			run(script(step), "callerId", "caller-x");
			fail(step.getTypeName() + " ran without a session");
		} catch (WFExecutionException e) {
			// endsWith is used because each message starts with the task id.
			assertTrue(e.getMessage(), e.getMessage().endsWith(message));
		}
	}

	// Set Session Info and Get Session Info

	@Test
	public void valuesSetAreReadBackWithTheSessionsAttributes() throws Exception {
		// exampleScript creates the session for caller-3, maps agent-7, and stores language=fr. It
		// then finds the same session through agent-7 and reads its active flag, creation time, id
		// and language back into variables.
		WFContext c = run(exampleScript(), "callerId", "caller-3");
		Session session = (Session) value(c, "session");
		assertSame(session, value(c, "agentSession"));
		assertEquals(Boolean.TRUE, value(c, "active"));
		assertEquals(session.getTime(), ((Date) value(c, "created")).getTime());
		assertEquals(session.getId(), value(c, "id"));
		assertEquals("fr", value(c, "language"));

		// Only the created attribute has a target variable; the empty expressions leave active and
		// id unset, so they stay null.
		c = run(script(getInfo("session", "", "created", "")), "session", session);
		assertNull(value(c, "active"));
		assertNull(value(c, "id"));
		assertNotNull(value(c, "created"));
	}

	@Test
	public void unequalNamesAndValuesFailPreprocess() {
		// set ends up with one name and no values; get ends up with one name ("language") and two
		// variables. Both must fail with a message containing mismatch.
		SetSessionInfoStep set = setInfo("session", "\"a\"", "1");
		set.setContextExpressions(new TextExpression[0]);
		GetSessionInfoStep get = getInfo("session", "", "", "");
		get.setContextAttributeVarNames(new String[] { "language", "callerId" });
		for (CoreSessionStep step : new CoreSessionStep[] { set, get }) {
			// The returned workflow is discarded; the call is made so that the step belongs to a
			// workflow before preprocess runs.
			script(step);
			try {
				step.preprocess();
				fail(step.getTypeName() + " preprocessed");
			} catch (WFPreprocessException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("mismatch"));
			}
		}
	}

	// Validate

	@Test
	public void validationReportsEachError() {
		GetSessionInfoStep emptyName = getInfo("session", "", "", "");
		emptyName.setContextAttributeNames(new String[] { "", "b" });
		SetSessionInfoStep mismatch = setInfo("session", "\"a\"", "1");
		mismatch.setContextAttributeNames(new TextExpression[] { new TextExpression("\"a\""), new TextExpression("\"b\"") });
		// Seven steps give eight errors, because emptyName gives two: a length mismatch (two
		// names, one variable) and an empty name. Errors come in step order, and within a step in
		// check order. The steps whose settings are valid, such as getSession on session, must add
		// none.
		List<String> errors = compile(script(mapping("", true, "\"a\""), setInfo("nope", "\"a\"", "1"),
			getSession("session", "", false), getSession("session", "unknown", false), emptyName, mismatch,
			setInfo("session", "language", "1")));
		String[] expected = {
			"Session Mapping: has no input session variable defined",
			"Set Session Info: Variable 'nope' is not defined",
			"Get Session: Invalid mapping id: ",
			"Get Session: Invalid mapping id: unknown",
			"Get Session Info: Number of context attributes names and variables mismatch",
			"Get Session Info: Invalid context attribute name: \"\"",
			"Set Session Info: Number of context attributes names and values mismatch",
			"Set Session Info: Invalid context attribute name: language" };
		// The count is asserted first, with the full list as the message, so a missing or extra
		// error shows every error.
		assertEquals(errors.toString(), expected.length, errors.size());
		for (int i = 0; i < expected.length; i++) {
			// startsWith is used because an error may carry more text, such as the parse
			// exception.
			assertTrue(errors.get(i), errors.get(i).startsWith(expected[i]));
		}
		assertEquals(Collections.emptyList(), compile(exampleScript()));
	}

	/**
	 * All steps compile into one shared report, so the errors keep step order.
	 */
	private static List<String> compile(WFWorkflow workflow) {
		CompilationReport report = new CompilationReport();
		for (WFJBStep step : workflow.getSteps()) {
			step.compile(report);
		}
		return report.getErrors();
	}

	// Step editors

	@Test
	public void editorsShowTheSettingsAndWriteTheEditsBack() throws Exception {
		GetSessionStep get = getSession("session", "callerId", false);
		// Text field 0 holds the mapping id; selecting radio button 0 turns on isNew, as the new
		// description shows. canClose writes the edits back to the step.
		Customizer editor = edit(get);
		assertEquals("callerId", find(editor, JTextField.class).get(0).getText());
		find(editor, JTextField.class).get(0).setText("\"agent-9\"");
		find(editor, JRadioButton.class).get(0).setSelected(true);
		assertTrue(((ExtendedCustomizerUI) editor).canClose());
		assertEquals("session = Get Session (\"agent-9\", new)", get.getDescription());

		SessionMappingStep mapping = mapping("session", true, "\"a\"");
		editor = edit(mapping);
		JComboBox choice = find(editor, JComboBox.class).get(0);
		assertEquals("session", choice.getSelectedItem());
		List<Object> choices = new ArrayList<Object>();
		for (int i = 0; i < choice.getItemCount(); i++) {
			choices.add(choice.getItemAt(i));
		}
		// The combo box offers the Session-typed variables in declaration order, followed by an
		// empty entry.
		assertEquals(Arrays.asList("session", "agentSession", ""), choices);
		choice.setSelectedItem("agentSession");
		// Radio button 1 switches the operation to remove, as the description then shows.
		find(editor, JRadioButton.class).get(1).setSelected(true);
		find(editor, JTextField.class).get(0).setText("callerId");
		assertTrue(((ExtendedCustomizerUI) editor).canClose());
		assertEquals("Session Mapping (agentSession, remove callerId)", mapping.getDescription());

		SetSessionInfoStep set = setInfo("session", "\"language\"", "\"fr\"");
		editor = edit(set);
		JTable table = find(editor, JTable.class).get(0);
		// Column 1 of the table holds the value expressions, and row 0 is the first pair.
		assertEquals("\"fr\"", table.getValueAt(0, 1));
		find(editor, JComboBox.class).get(0).setSelectedItem("agentSession");
		table.setValueAt("callerId", 0, 1);
		assertTrue(((ExtendedCustomizerUI) editor).canClose());
		assertEquals("agentSession", set.getSessionVarName());
		// Only the value in row 0 changed; the name column is written back unchanged.
		assertEquals("[\"language\"] [callerId]",
			Arrays.toString(set.getContextAttributeNames()) + " " + Arrays.toString(set.getContextExpressions()));

		GetSessionInfoStep info = getInfo("session", "active", "", "");
		editor = edit(info);
		find(editor, JTextField.class).get(0).setText("");
		find(editor, JTextField.class).get(1).setText("created");
		find(editor, JTable.class).get(0).setValueAt("callerId", 0, 1);
		assertTrue(((ExtendedCustomizerUI) editor).canClose());
		// Text fields 0 and 1 edit the active and created targets, and table column 1 edits the
		// variable that receives each context attribute. The id target was already empty.
		assertEquals("[, created, ] [\"language\"] [callerId]", Arrays.toString(info.getAttributeVars()) + " "
			+ Arrays.toString(info.getContextAttributeNames()) + " " + Arrays.toString(info.getContextAttributeVars()));
	}

	private static Customizer edit(CoreSessionStep step) throws Exception {
		script(step);
		// Introspector finds the BeanInfo that names the customizer class, which is built through
		// its no-argument constructor; setObject then loads the step's settings into the editor.
		Customizer editor = (Customizer) Introspector.getBeanInfo(step.getClass()).getBeanDescriptor()
			.getCustomizerClass().getDeclaredConstructor().newInstance();
		editor.setObject(step);
		return editor;
	}

	private static <T> List<T> find(Object root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first in child order, and a match is not searched further. The get(0) and get(1)
		// indexes in the tests rely on this order.
		for (Component component : ((Container) root).getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			} else {
				found.addAll(find(component, type));
			}
		}
		return found;
	}

	// Palette entries

	@Test
	public void paletteEntriesHaveTheirNamesIconsAndDescriptions() throws Exception {
		String[] names = { "Get Session", "Session Mapping", "Set Session Info", "Get Session Info" };
		CoreSessionStep[] steps = { new GetSessionStep(), new SessionMappingStep(), new SetSessionInfoStep(), new GetSessionInfoStep() };
		for (int i = 0; i < steps.length; i++) {
			// Each step's BeanInfo class is its own class name with BeanInfo appended.
			BeanInfo info = (BeanInfo) Class.forName(steps[i].getClass().getName() + "BeanInfo").getDeclaredConstructor().newInstance();
			assertEquals(names[i], info.getBeanDescriptor().getDisplayName());
			assertEquals(names[i], steps[i].getTypeName());
			// A step with no session variable set describes itself by its type name alone.
			assertEquals(names[i], steps[i].getDescription());
			for (int kind : new int[] { BeanInfo.ICON_COLOR_16x16, BeanInfo.ICON_COLOR_32x32 }) {
				int size = kind == BeanInfo.ICON_COLOR_16x16 ? 16 : 32;
				assertEquals(names[i], size, new ImageIcon(info.getIcon(kind)).getIconWidth());
				// Both the Image from getIcon and the bitmap stream must be 16 or 32 pixels wide,
				// depending on the icon kind.
				assertEquals(names[i], size, ImageIO.read(((WFJBStepUISupport) info).getBitmapInputStream(kind)).getWidth());
			}
		}
		List<String> descriptions = new ArrayList<String>();
		for (WFJBStep step : exampleScript().getSteps()) {
			descriptions.add(((CoreSessionStep) step).getDescription());
		}
		// Get Session prefixes its target variable and appends ", new" only when a new session may
		// be created.
		assertEquals(Arrays.asList("session = Get Session (callerId, new)", "Session Mapping (session, add \"agent-7\")",
			"Set Session Info (session)", "agentSession = Get Session (\"agent-7\")", "Get Session Info (agentSession)"), descriptions);
		// With no attribute targets, the description names the first context attribute and its
		// variable.
		assertEquals("language = Get Session Info (session, \"language\")", getInfo("session", "", "", "").getDescription());
	}

	// Save and load

	@Test
	public void everyStepsSettingsSurviveSaveAndLoad() throws Exception {
		WFWorkflow workflow = exampleScript();
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(saved);
		out.writeObject(workflow);
		out.close();
		// A round trip through Java serialization; the loaded steps are compared with the
		// originals property by property.
		WFWorkflow loaded = (WFWorkflow) new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
		for (int i = 0; i < workflow.getSteps().size(); i++) {
			Map<String, String> settings = settings(workflow.getSteps().get(i));
			// Every step's settings must mention a session variable, so the comparison is not made
			// on empty maps.
			assertTrue(settings.toString(), settings.toString().contains("session"));
			assertEquals(settings, settings(loaded.getSteps().get(i)));
		}
	}

	/** The step's readable bean properties, but for its script. */
	private static Map<String, String> settings(WFJBStep step) throws Exception {
		// A TreeMap keeps the properties sorted by name, so two maps compare equal whatever order
		// introspection returns. Arrays are compared as text because arrays are not equal by
		// content.
		Map<String, String> settings = new TreeMap<String, String>();
		for (PropertyDescriptor property : Introspector.getBeanInfo(step.getClass()).getPropertyDescriptors()) {
			if (property.getReadMethod() != null && !property.getName().equals("container")) {
				Object value = property.getReadMethod().invoke(step);
				settings.put(property.getName(), value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
			}
		}
		return settings;
	}

	// Log catalogs

	@Test
	public void logCatalogsDefineTheFiveMessagesOfTheirFacility() throws Exception {
		for (String facility : new String[] { "MIVR", "MEDT" }) {
			// The catalog classes are loaded by name from the default package, one per facility.
			// Each must define five mnemonics at the expected levels.
			ListLogCatalog catalog = (ListLogCatalog) Class.forName(facility + "_STEPS_SESSION").getDeclaredConstructor().newInstance();
			assertEquals(facility, catalog.getFacility());
			assertEquals("STEPS_SESSION", catalog.getSubFacility());
			assertEquals(5, Collections.list(catalog.getMnemonics()).size());
			assertEquals(LogLevels.ERROR, catalog.getDefinition(Mnemonics.SESSION_STEP_RUNNING).getLevel());
			assertEquals(LogLevels.DEBUG, catalog.getDefinition(Mnemonics.EXECUTE_SET_SESSION_INFO_STEP).getLevel());
		}
	}

	// The script, as the Editor builds it and the Engine runs it

	private static WFWorkflow script(WFJBStep... steps) {
		// The combo-box test relies on this order: session is declared before agentSession.
		WFContextDefinition definition = new WFContextDefinition();
		definition.addVariable("callerId", String.class);
		definition.addVariable("session", Session.class);
		definition.addVariable("agentSession", Session.class);
		definition.addVariable("active", Boolean.class);
		definition.addVariable("created", Date.class);
		definition.addVariable("id", Long.class);
		definition.addVariable("language", String.class);
		WFWorkflow workflow = new WFWorkflow(definition);
		for (WFJBStep step : steps) {
			workflow.addStep(step);
		}
		return workflow;
	}

	/** The README example's script. */
	private static WFWorkflow exampleScript() {
		GetSessionInfoStep getInfo = getInfo("agentSession", "active", "created", "id");
		// Five steps: create and map the session, set language, find it again through agent-7, and
		// read its info.
		return script(getSession("session", "callerId", true), mapping("session", true, "\"agent-7\""),
			setInfo("session", "\"language\"", "\"fr\""), getSession("agentSession", "\"agent-7\"", false), getInfo);
	}

	/** Preprocesses the script's steps and runs them in order, the variables first set to the name, value pairs. */
	private static WFContext run(WFWorkflow workflow, Object... values) throws Exception {
		// Every step is preprocessed before any step runs, as preprocess fills indexes and logs
		// that execute needs.
		for (WFJBStep step : workflow.getSteps()) {
			step.preprocess();
		}
		WFContext context = new WFContext(workflow.getContextDefinition());
		// values alternates names and values, for example "callerId", "caller-1" sets callerId to
		// caller-1.
		for (int i = 0; i < values.length; i += 2) {
			context.setValue(workflow.getContextDefinition().indexOf((String) values[i]), values[i + 1]);
		}
		// Task id 1 is the number that starts every failure message.
		WFWorkflowTask task = new WFWorkflowTask(1, context);
		for (WFJBStep step : workflow.getSteps()) {
			step.execute(task);
		}
		return context;
	}

	private static Object value(WFContext context, String name) {
		return context.getValue(context.getDefinition().indexOf(name));
	}

	private static GetSessionStep getSession(String session, String mappingId, boolean isNew) {
		GetSessionStep step = new GetSessionStep();
		step.setSessionVarName(session);
		// The mapping id is expression text: callerId reads that variable, and "\"agent-7\"" is a
		// literal.
		step.setMappingIdVarName(mappingId);
		step.setIsNewSessionRequired(isNew);
		return step;
	}

	private static SessionMappingStep mapping(String session, boolean add, String mappingId) {
		SessionMappingStep step = new SessionMappingStep();
		step.setSessionVarName(session);
		step.setOperation(add);
		step.setMappingIdVarName(mappingId);
		return step;
	}

	private static SetSessionInfoStep setInfo(String session, String name, String value) {
		SetSessionInfoStep step = new SetSessionInfoStep();
		step.setSessionVarName(session);
		step.setContextAttributeNames(new TextExpression[] { new TextExpression(name) });
		step.setContextExpressions(new TextExpression[] { new TextExpression(value) });
		return step;
	}

	/** Get Session Info of the three attributes, and of the context attribute "language" into language. */
	private static GetSessionInfoStep getInfo(String session, String active, String created, String id) {
		GetSessionInfoStep step = new GetSessionInfoStep();
		step.setSessionVarName(session);
		// The three targets are the active, created and id attributes, in that order; an empty
		// expression means the attribute is not read.
		step.setAttributeVars(new TextExpression[] { new TextExpression(active), new TextExpression(created), new TextExpression(id) });
		step.setContextAttributeNames(new String[] { "language" });
		step.setContextAttributeVarNames(new String[] { "language" });
		return step;
	}
}
