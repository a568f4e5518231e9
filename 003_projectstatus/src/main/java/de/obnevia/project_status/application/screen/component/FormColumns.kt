/*
 * Builds labelled form rows: a caller puts LabelColumn and ValueColumn in one Row and fills the
 * value side with inputs such as ValueTextField, which gives a bold label beside an input, with
 * the row split between them by weight.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/**
 * A form row is a LabelColumn beside a ValueColumn; the label takes a third of the row.
 */
@Composable
fun RowScope.LabelColumn(label: String) {
    Column(modifier = Modifier.weight(1f)) {
        Text(label, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun RowScope.ValueColumn(content: @Composable ColumnScope.() -> Unit) {
    // Weight 2 against the label's 1 gives the value two thirds of the row, whatever the row's
    // width.
    Column(modifier = Modifier.weight(2f), content = content)
}

@Composable
fun ValueTextField(value: String, onValueChange: (String) -> Unit, placeholder: String) {
    // The field is controlled: onValueChange must write the new text back into the state behind
    // value, or typing shows no change.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(placeholder) },
    )
}

@Composable
fun LabelledCheckBox(
    checked: Boolean,
    onCheckedChanged: (Boolean) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // Only the box reacts to clicks; the label is plain text, so clicking it does not toggle
        // anything.
        Checkbox(checked = checked, onCheckedChange = onCheckedChanged)
        Text(label)
    }
}
