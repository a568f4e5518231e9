// Stand-in for the Table of the composable-table library (com.sunnychung.lib.android.composabletable),
// which no registry here serves. Only what the certificates screen calls: it lays out rowCount x
// columnCount cells as a grid, each column as wide as its widest cell and each row as high as its
// highest cell; the first stickyRowCount rows stay on top while the rest scrolls.
package com.sunnychung.lib.android.composabletable.ux

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth

@Composable
fun Table(
    modifier: Modifier = Modifier,
    rowCount: Int,
    columnCount: Int,
    stickyRowCount: Int = 0,
    cellContent: @Composable (rowIndex: Int, columnIndex: Int) -> Unit,
) {
    val verticalScrollState = rememberScrollState()
    val stickyBackground = MaterialTheme.colors.background

    Layout(
        modifier = modifier.verticalScroll(verticalScrollState).horizontalScroll(rememberScrollState()),
        content = {
            for (rowIndex in 0 until rowCount) {
                for (columnIndex in 0 until columnCount) {
                    Box(if (rowIndex < stickyRowCount) Modifier.background(stickyBackground) else Modifier) {
                        cellContent(rowIndex, columnIndex)
                    }
                }
            }
        }
    ) { cells, constraints ->
        val widths = IntArray(columnCount) { c ->
            (0 until rowCount).maxOfOrNull { r -> cells[r * columnCount + c].maxIntrinsicWidth(Constraints.Infinity) } ?: 0
        }
        val heights = IntArray(rowCount) { r ->
            (0 until columnCount).maxOfOrNull { c -> cells[r * columnCount + c].maxIntrinsicHeight(widths[c]) } ?: 0
        }
        val placeables = cells.mapIndexed { i, cell ->
            cell.measure(Constraints.fixed(widths[i % columnCount], heights[i / columnCount]))
        }

        layout(constraints.constrainWidth(widths.sum()), constraints.constrainHeight(heights.sum())) {
            var y = 0
            for (rowIndex in 0 until rowCount) {
                // sticky rows move down by the scrolled distance and are drawn above the others
                val sticky = rowIndex < stickyRowCount
                var x = 0
                for (columnIndex in 0 until columnCount) {
                    placeables[rowIndex * columnCount + columnIndex].place(
                        x,
                        if (sticky) y + verticalScrollState.value else y,
                        if (sticky) 1f else 0f
                    )
                    x += widths[columnIndex]
                }
                y += heights[rowIndex]
            }
        }
    }
}
